/* Stand-in for the LitePal ORM's LitePalSupport (an SQLite object mapper): base of the stored models, saving, updating and deleting their own rows. */
package org.litepal.crud;

import java.util.HashSet;
import java.util.Set;

public class LitePalSupport {

    /** Row id in the model's table; 0 while the object is not stored. */
    long baseObjId;

    /** Fields that updateAll writes with their default value. */
    final Set<String> fieldsToSetToDefault = new HashSet<>();

    /** Inserts the object, or rewrites its row when it was saved before. False on failure. */
    public boolean save() {
        try {
            ModelStore.save(this);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Deletes the object's row; returns the number of rows removed. */
    public int delete() {
        return ModelStore.delete(this);
    }

    /**
     * Writes this object's fields into every row matching the conditions (a where clause with ?
     * placeholders, then the values). Fields still holding the value a new object has are left out
     * unless named in setToDefault.
     */
    public int updateAll(String... conditions) {
        return ModelStore.updateAll(this, conditions);
    }

    /** Makes the next updateAll write this field's default value. */
    public void setToDefault(String fieldName) {
        fieldsToSetToDefault.add(fieldName.toLowerCase());
    }

    /** Forgets the row this object came from, so the next save inserts a new one. */
    public void clearSavedState() {
        baseObjId = 0;
    }
}
