/*
 * Base type for records stored in local tables: each subclass supplies its table name, its key
 * column and key value, and its column values as ContentValues.
 */
package monkey.rbtmobile.core;

import android.content.ContentValues;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable {

    private static final long serialVersionUID = 6684156446624636894L;

    abstract public String getTableName();

    abstract public String getPriKey();


    abstract public String getPriKeyValue();

    abstract public ContentValues getContentValues();


}
