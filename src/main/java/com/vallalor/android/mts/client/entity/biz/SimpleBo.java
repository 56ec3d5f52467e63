/*
 * Base class that gives objects identity by their id alone. equals and hashCode both use only id,
 * so two instances with equal ids match in hash-based collections whatever their other fields
 * hold.
 */
package com.vallalor.android.mts.client.entity.biz;

import java.io.Serializable;

public class SimpleBo<T> implements Serializable {
    private static final long serialVersionUID = 6231263538352549784L;
    private T id;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null id hashes as 0, so the result is 31 * 1 + 0 = 31. A non-null id gives 31 +
        // id.hashCode().
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means a Version and a plain SimpleBo with the same id are never
        // equal.
        if (getClass() != obj.getClass())
            return false;
        SimpleBo<?> other = (SimpleBo<?>) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public T getId() {
        return id;
    }

    public void setId(T id) {
        this.id = id;
    }

}
