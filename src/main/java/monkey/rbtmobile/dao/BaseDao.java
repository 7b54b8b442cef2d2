/*
 * Common base for table access objects: subclasses implement update, delete, exists and batch save
 * for their own entity type, and share a helper that turns values into SQL literals for hand-built
 * statements.
 */
package monkey.rbtmobile.dao;

import android.database.DatabaseUtils;

import java.util.List;

import monkey.rbtmobile.core.BaseEntity;

public abstract class BaseDao {

    public BaseDao() {
    }

    /**
     * 插入语句中的值：加引号并把单引号加倍，null 写为 NULL
     */
    protected static String literal(Object value) {
        // Example: the value it's becomes 'it''s'; values that are not strings are converted with
        // toString first.
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value.toString());
    }

    /**
     * 更新BaseEntity对象
     *
     * @return boolean
     */
    public abstract boolean update(BaseEntity baseEntity);

    /**
     * 删除BaseEntity对象
     *
     * @return boolean
     */
    public abstract boolean delete(String Id);

    /**
     * 判断是否存在BaseEntity对象
     *
     * @return boolean
     */
    public abstract boolean exists(String Id);

    /**
     * 批量保存BaseEntity对象
     *
     * @return boolean
     */
    public abstract boolean save(List<BaseEntity> baseEntityList);


}
