/*
 * Maps Product entities to rows of the VEHICLE SQLite table. DaoMaster calls the static
 * createTable and dropTable to manage the table and its KIWY_ID index. greenDAO's base class calls
 * bindValues to write an entity's sixteen fields into an insert or update statement by position,
 * and it calls readKey and the two readEntity methods to turn a cursor row back into a key or an
 * entity. The category and energy fields are enums in Product and integers in the table, and they
 * pass through the two converter fields in both directions. The id is the rowid key and is written
 * back to the entity after insert.
 */
package com.callebex.reservation.sdk.model.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.callebex.reservation.sdk.model.entity.Product;
import com.callebex.reservation.sdk.service.pojo.types.FuelType;
import com.callebex.reservation.sdk.service.pojo.types.FuelTypeConverter;
import com.callebex.reservation.sdk.service.pojo.types.VehicleCategory;
import com.callebex.reservation.sdk.service.pojo.types.VehicleCategoryConverter;

/**
 * DAO for table "VEHICLE".
*/
public class VehicleDao extends AbstractDao<Product, Long> {

    public static final String TABLENAME = "VEHICLE";

    /**
     * Properties of entity Product.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal here is the column's position in createTable, the cursor offset read in readEntity,
         * and one less than the bind index used in bindValues; all four must change together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KiwyId = new Property(1, Long.class, "kiwyId", false, "KIWY_ID");
        public final static Property LicensePlate = new Property(2, String.class, "licensePlate", false, "LICENSE_PLATE");
        public final static Property Model = new Property(3, String.class, "model", false, "MODEL");
        public final static Property Manufacturer = new Property(4, String.class, "manufacturer", false, "MANUFACTURER");
        /**
         * Declared Integer because the column stores the converted integer, while Product itself
         * holds a VehicleCategory; EnergyType below works the same way with FuelType.
         */
        public final static Property VehicleCategory = new Property(5, Integer.class, "vehicleCategory", false, "VEHICLE_CATEGORY");
        public final static Property EnergyType = new Property(6, Integer.class, "energyType", false, "ENERGY_TYPE");
        public final static Property Picture = new Property(7, String.class, "picture", false, "PICTURE");
        public final static Property PictureT = new Property(8, String.class, "pictureT", false, "PICTURE_T");
        public final static Property KeyLogo = new Property(9, String.class, "keyLogo", false, "KEY_LOGO");
        public final static Property TankCapacity = new Property(10, Integer.class, "tankCapacity", false, "TANK_CAPACITY");
        public final static Property Range = new Property(11, Integer.class, "range", false, "RANGE");
        public final static Property Emissions = new Property(12, Integer.class, "emissions", false, "EMISSIONS");
        public final static Property RegistrationYear = new Property(13, Integer.class, "registrationYear", false, "REGISTRATION_YEAR");
        public final static Property TankCardPin = new Property(14, Long.class, "tankCardPin", false, "TANK_CARD_PIN");
        public final static Property TankCardNumber = new Property(15, Long.class, "tankCardNumber", false, "TANK_CARD_NUMBER");
    }

    /**
     * One converter instance per DAO serves both bindValues and readEntity, so toDatabaseValue and
     * fromDatabaseValue must undo each other for a value to survive a save and reload.
     */
    private final VehicleCategoryConverter vehicleCategoryConverter = new VehicleCategoryConverter();
    private final FuelTypeConverter energyTypeConverter = new FuelTypeConverter();

    public VehicleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is used for the index too, so ifNotExists applies to both statements;
        // for example, true gives CREATE TABLE IF NOT EXISTS "VEHICLE" and CREATE INDEX IF NOT
        // EXISTS IDX_VEHICLE_KIWY_ID.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, "_id" INTEGER PRIMARY KEY aliases the rowid. An insert with a NULL id gets a
        // new rowid, which updateKeyAfterInsert then copies back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"VEHICLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KIWY_ID\" INTEGER," + // 1: kiwyId
                "\"LICENSE_PLATE\" TEXT," + // 2: licensePlate
                "\"MODEL\" TEXT," + // 3: model
                "\"MANUFACTURER\" TEXT," + // 4: manufacturer
                "\"VEHICLE_CATEGORY\" INTEGER," + // 5: vehicleCategory
                "\"ENERGY_TYPE\" INTEGER," + // 6: energyType
                "\"PICTURE\" TEXT," + // 7: picture
                "\"PICTURE_T\" TEXT," + // 8: pictureT
                "\"KEY_LOGO\" TEXT," + // 9: keyLogo
                "\"TANK_CAPACITY\" INTEGER," + // 10: tankCapacity
                "\"RANGE\" INTEGER," + // 11: range
                "\"EMISSIONS\" INTEGER," + // 12: emissions
                "\"REGISTRATION_YEAR\" INTEGER," + // 13: registrationYear
                "\"TANK_CARD_PIN\" INTEGER," + // 14: tankCardPin
                "\"TANK_CARD_NUMBER\" INTEGER);"); // 15: tankCardNumber
        // The index on KIWY_ID serves queries that filter or sort on the KiwyId property.
        db.execSQL("CREATE INDEX " + constraint + "IDX_VEHICLE_KIWY_ID ON VEHICLE" +
                " (\"KIWY_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops a table's indexes along with it, so IDX_VEHICLE_KIWY_ID needs no separate
        // statement.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VEHICLE\"";
        db.execSQL(sql);
    }

    /** Binds the entity's values to the statement. */
    @Override
    protected void bindValues(SQLiteStatement stmt, Product entity) {
        // Null fields are skipped below rather than bound, so clearing first is what leaves them
        // NULL; without it a reused statement would keep the previous entity's value at that
        // index.
        stmt.clearBindings();
 
        // Bind indexes are the Property ordinal plus one because SQLite parameters start at 1; for
        // example, Id at ordinal 0 binds at 1 and TankCardNumber at ordinal 15 binds at 16. A null
        // id leaves _id NULL, so SQLite assigns a new rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each getter below feeds the column whose index it binds, so reordering these blocks
        // changes nothing, but changing an index moves the value into another column.
        Long kiwyId = entity.getCategoryId();
        if (kiwyId != null) {
            stmt.bindLong(2, kiwyId);
        }
 
        String licensePlate = entity.getName();
        if (licensePlate != null) {
            stmt.bindString(3, licensePlate);
        }
 
        String model = entity.getCode();
        if (model != null) {
            stmt.bindString(4, model);
        }
 
        String manufacturer = entity.getDescription();
        if (manufacturer != null) {
            stmt.bindString(5, manufacturer);
        }
 
        // An enum is stored as the converter's integer through bindLong; a null enum is left
        // unbound, so the column stays NULL and reading it back skips the converter.
        VehicleCategory vehicleCategory = entity.getPriceType();
        if (vehicleCategory != null) {
            stmt.bindLong(6, vehicleCategoryConverter.toDatabaseValue(vehicleCategory));
        }
 
        FuelType energyType = entity.getPricingRule();
        if (energyType != null) {
            stmt.bindLong(7, energyTypeConverter.toDatabaseValue(energyType));
        }
 
        String picture = entity.getColor();
        if (picture != null) {
            stmt.bindString(8, picture);
        }
 
        String pictureT = entity.getIcon();
        if (pictureT != null) {
            stmt.bindString(9, pictureT);
        }
 
        String keyLogo = entity.getTag();
        if (keyLogo != null) {
            stmt.bindString(10, keyLogo);
        }
 
        // Integer values widen to long for bindLong; readEntity reads these columns back with
        // getInt.
        Integer tankCapacity = entity.getMinDuration();
        if (tankCapacity != null) {
            stmt.bindLong(11, tankCapacity);
        }
 
        Integer range = entity.getMaxDuration();
        if (range != null) {
            stmt.bindLong(12, range);
        }
 
        Integer emissions = entity.getCapacity();
        if (emissions != null) {
            stmt.bindLong(13, emissions);
        }
 
        Integer registrationYear = entity.getSortOrder();
        if (registrationYear != null) {
            stmt.bindLong(14, registrationYear);
        }
 
        Long tankCardPin = entity.getCreatedAt();
        if (tankCardPin != null) {
            stmt.bindLong(15, tankCardPin);
        }
 
        Long tankCardNumber = entity.getUpdatedAt();
        if (tankCardNumber != null) {
            stmt.bindLong(16, tankCardNumber);
        }
    }

    /** Reads the key from the cursor row. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row, 0 for a plain query on
        // VEHICLE; the key is the first of those columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads a new entity from the cursor row. */
    @Override
    public Product readEntity(Cursor cursor, int offset) {
        // Arguments go to Product's constructor in column order; each isNull check keeps a SQL
        // NULL as a Java null instead of a primitive number from getInt or getLong.
        Product entity = new Product( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // kiwyId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // licensePlate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // model
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // manufacturer
            cursor.isNull(offset + 5) ? null : vehicleCategoryConverter.fromDatabaseValue(cursor.getInt(offset + 5)), // vehicleCategory
            cursor.isNull(offset + 6) ? null : energyTypeConverter.fromDatabaseValue(cursor.getInt(offset + 6)), // energyType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // picture
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pictureT
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // keyLogo
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // tankCapacity
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // range
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // emissions
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // registrationYear
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // tankCardPin
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15) // tankCardNumber
        );
        return entity;
    }
    
    /** Stores the row id of the inserted entity as its key. */
    @Override
    protected Long updateKeyAfterInsert(Product entity, long rowId) {
        // Because _id aliases the rowid, rowId is the new primary key; setting it lets later
        // update or delete calls on this same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(Product entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Reads the row at the given cursor offset into an existing entity. */
    @Override
    protected void readEntity(Cursor cursor, Product entity, int offset) {
        // Fills an existing object in place rather than building a new one, reading the same
        // offsets as the other readEntity; both must change together with Properties and
        // bindValues.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // As in bindValues, a NULL column sets the enum field to null without calling the
        // converter.
        entity.setPriceType(cursor.isNull(offset + 5) ? null : vehicleCategoryConverter.fromDatabaseValue(cursor.getInt(offset + 5)));
        entity.setPricingRule(cursor.isNull(offset + 6) ? null : energyTypeConverter.fromDatabaseValue(cursor.getInt(offset + 6)));
        entity.setColor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIcon(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMinDuration(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setMaxDuration(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setCapacity(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setSortOrder(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        // TankCardPin and TankCardNumber are read with getLong to match the Long properties at
        // ordinals 14 and 15.
        entity.setCreatedAt(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setUpdatedAt(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
