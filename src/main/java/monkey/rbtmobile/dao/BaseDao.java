package monkey.rbtmobile.dao;

import java.util.List;

import monkey.rbtmobile.core.BaseEntity;

/**
 * Each subclass owns one table; Id arguments are that table's key value.
 */
public abstract class BaseDao {

    public BaseDao() {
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
