/*
 * ORMLite row with a generated id and a Boolean recording whether a database migration was done;
 * the flag is null until set.
 */
package kr.co.welmevia.iotcam.model;

import com.j256.ormlite.field.DatabaseField;

public class cubeInformation {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    Boolean didDbMigration;

    /**
     * ORMLite needs this no-argument constructor to create rows it reads.
     */
    public cubeInformation() {

    }

    public Boolean getDidDbMigration() {
        return didDbMigration;
    }

    public void setDidDbMigration(Boolean didDbMigration) {
        this.didDbMigration = didDbMigration;
    }
}
