/*
 * Opens the SQLite file cube.db through ORMLite: it creates seven tables on a fresh install and
 * migrates older files step by step to the current schema version. onUpgrade picks one
 * updateFromVersionN step by the old version. That step alters or creates tables, then calls
 * onUpgrade again with the version raised by one, so a single call walks every remaining step. The
 * DAO getters lazily create and cache one ORMLite DAO per model, and the migration steps and
 * updateCameraInfo use them for raw SQL and queries.
 */
package kr.co.welmevia.iotcam.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import kr.co.welmevia.iotcam.model.BlackboxInfo;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.CameraInfoForJSON;
import kr.co.welmevia.iotcam.model.EmegencyItem;
import kr.co.welmevia.iotcam.model.Iot433Item;
import kr.co.welmevia.iotcam.model.LiveInfoForJSON;
import kr.co.welmevia.iotcam.model.TuyaIoTItem;
import kr.co.welmevia.iotcam.model.cubeInformation;
import kr.co.welmevia.iotcam.utils.CubeEnc;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "cube.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version. onUpgrade
	 * has cases for old versions 1 through 10, so a new version needs a matching case and step.
	 */
	private static final int DATABASE_VERSION = 11;
	

    /**
     * These are filled lazily by the getters below. A null field means the DAO was never created
     * or its creation failed, and the next getter call tries again.
     */
    private Dao<CameraInfoForJSON, Integer> cameraInfoForJSONs = null;
    private Dao<LiveInfoForJSON, Integer> liveInfoForJSONs = null;
    private Dao<cubeInformation, Integer> cubeInformations = null;
    private Dao<BlackboxInfo, Integer> blackboxInfos = null;
    private Dao<TuyaIoTItem, Integer> tuyaIoTItems = null;
    private Dao<EmegencyItem, Integer> emegencyItems = null;
    private Dao<Iot433Item, Integer> iot433Items = null;

    

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);		
		
	}
		
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {

			TableUtils.createTable(connectionSource, CameraInfoForJSON.class);
			TableUtils.createTable(connectionSource, LiveInfoForJSON.class);
			TableUtils.createTable(connectionSource, cubeInformation.class);
			TableUtils.createTable(connectionSource, BlackboxInfo.class);
			TableUtils.createTable(connectionSource, TuyaIoTItem.class);
			TableUtils.createTable(connectionSource, EmegencyItem.class);
			TableUtils.createTable(connectionSource, Iot433Item.class);


		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Each step recurses with oldVersion+1, and there is no case 11, so the chain ends once
		// the version reaches 11. Example: old version 8 runs steps 8, 9 and 10, then the call
		// with 11 matches nothing and returns. newVersion is passed along but never compared.
		switch( oldVersion ) {
		case 1:
			updateFromVersion1( db, connectionSource, oldVersion, newVersion );
			break;
		case 2:
			updateFromVersion2( db, connectionSource, oldVersion, newVersion );
			break;
		case 3:
			updateFromVersion3( db, connectionSource, oldVersion, newVersion );
			break;
		case 4:
			updateFromVersion4( db, connectionSource, oldVersion, newVersion );
			break;
		case 5:
			updateFromVersion5( db, connectionSource, oldVersion, newVersion );
			break;
		case 6:
			updateFromVersion6( db, connectionSource, oldVersion, newVersion );
			break;
		
		case 7:
			updateFromVersion7( db, connectionSource, oldVersion, newVersion );
			break;
		
		case 8:
			updateFromVersion8( db, connectionSource, oldVersion, newVersion );
			break;
		
		case 9:
			updateFromVersion9( db, connectionSource, oldVersion, newVersion );
			break;

		case 10:
			updateFromVersion10( db, connectionSource, oldVersion, newVersion );
			break;
		}
	}

	private void updateFromVersion1(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Dao<CameraInfoForJSON, Integer> cameraInfos = getCameraInfoDao();
		
		// SQLExceptions in the ALTER steps are only printed, so the recursion below still runs and
		// later steps are applied.
		try {
			cameraInfos.executeRaw( "ALTER TABLE `CameraInfoForJSON` ADD COLUMN LastMotionUpdateTime INTEGER;" );			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Each step is responsible for continuing the chain; a step that returned before this call
		// would stop every later migration.
		onUpgrade( db, connectionSource, oldVersion+1, newVersion );
	}

	private void updateFromVersion2(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Dao<CameraInfoForJSON, Integer> cameraInfos = getCameraInfoDao();
		
		try {
			cameraInfos.executeRaw( "ALTER TABLE `CameraInfoForJSON` ADD COLUMN LastMotionUpdateTime2 LONG;" );			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		onUpgrade( db, connectionSource, oldVersion+1, newVersion );
	}

	private void updateFromVersion3(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// The CREATE TABLE below runs outside any try block. Unlike the ALTER steps, a failure
		// here propagates out of onUpgrade and skips the remaining steps.
		getBlackboxInfos();
		
		// Blackbox 정보 테이블 
		db.execSQL(DATABASE_CREATE_BLOCKINFO);
			
		
		onUpgrade( db, connectionSource, oldVersion+1, newVersion );
	}
	private void updateFromVersion4(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {		
		
		// Tuya IoT 정보 테이블 
		db.execSQL(DATABASE_CREATE_TUYAIOTITEM);
			
		onUpgrade( db, connectionSource, oldVersion+1, newVersion );
	}
	
	private void updateFromVersion5(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Dao<CameraInfoForJSON, Integer> cameraInfos = getCameraInfoDao();
		
		try {
			// DEFAULT fills the new column in every existing row, so a camera saved before this
			// step reads md_delaytime 1 and md_sensitive 3. Both ALTERs share one try, so if the
			// first throws, the second is skipped.
			cameraInfos.executeRaw( "ALTER TABLE `CameraInfoForJSON` ADD COLUMN md_delaytime INTEGER DEFAULT 1;" );
            cameraInfos.executeRaw( "ALTER TABLE `CameraInfoForJSON` ADD COLUMN md_sensitive INTEGER DEFAULT 3;" );

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		onUpgrade( db, connectionSource, oldVersion+1, newVersion );
	}

	private void updateFromVersion6(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		// 비상 연락처 정보 테이블
		db.execSQL(DATABASE_CREATE_EMERGENCYITEM);

		onUpgrade( db, connectionSource, oldVersion+1, newVersion );
	}

	private void updateFromVersion7(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		// 433 리모콘 정보 테이블
		db.execSQL(DATABASE_CREATE_IOT433);

		onUpgrade( db, connectionSource, oldVersion+1, newVersion );
	}

	private void updateFromVersion8(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		Dao<Iot433Item, Integer> iot433Items = getIoT433Items();
		try {
			// The table created in the version 7 step has only id, devId, name and cameraInfo_id.
			// These five ALTERs add the rest, with iotType set to -1 for existing rows; an
			// exception on any one skips those after it.
			iot433Items.executeRaw("ALTER TABLE `iot433item` ADD COLUMN iotType INTEGER DEFAULT -1;");
			iot433Items.executeRaw("ALTER TABLE `iot433item` ADD COLUMN camera1 VARCHAR;");
			iot433Items.executeRaw("ALTER TABLE `iot433item` ADD COLUMN camera2 VARCHAR;");
			iot433Items.executeRaw("ALTER TABLE `iot433item` ADD COLUMN camera3 VARCHAR;");
			iot433Items.executeRaw("ALTER TABLE `iot433item` ADD COLUMN camera4 VARCHAR;");

		} catch (SQLException e) {
			e.printStackTrace();
		}

		onUpgrade( db, connectionSource, oldVersion+1, newVersion );
	}

	private void updateFromVersion9(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		Dao<CameraInfoForJSON, Integer> cameraInfos = getCameraInfoDao();

		try {
			// Existing rows get md_new_delaytime 30 through the DEFAULT clause.
			cameraInfos.executeRaw( "ALTER TABLE `CameraInfoForJSON` ADD COLUMN md_new_delaytime INTEGER DEFAULT 30;" );
		} catch (SQLException e) {
			e.printStackTrace();
		}

		onUpgrade( db, connectionSource, oldVersion+1, newVersion );
	}

	private void updateFromVersion10(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		Dao<CameraInfoForJSON, Integer> cameraInfos = getCameraInfoDao();

		try {
			// Issues the same ALTER as the version 9 step. When the column is already present, the
			// resulting SQLException is caught and printed, and the recursion below still runs.
			cameraInfos.executeRaw( "ALTER TABLE `CameraInfoForJSON` ADD COLUMN md_new_delaytime INTEGER DEFAULT 30;" );
		} catch (SQLException e) {
			e.printStackTrace();
		}

		onUpgrade( db, connectionSource, oldVersion+1, newVersion );
	}

	/**
	 * This hand-written DDL is used only by the upgrade steps; fresh installs get their tables
	 * from the model classes in onCreate. serial is the primary key, so there is at most one row
	 * per serial.
	 */
	private static final String DATABASE_CREATE_BLOCKINFO =
            "create table " + "blackboxinfo" + "("
            + "serial" + " varchar, "
            + "name" + " varchar, "            
            + "primary key(serial)"
            +");";
	
	/**
	 * SQLite AUTOINCREMENT keeps ids of deleted rows from being handed out again.
	 */
	private static final String DATABASE_CREATE_TUYAIOTITEM =
			"create table " + "tuyaiotitem" + "("
					+ "id" + "          INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "name" + " varchar, "
					+ "devId" + " varchar, "
					+ "iconUrl" + " varchar, "
					+ "productId" + " varchar, "
					+ "cameraInfo_id" + " varchar"
					+");";

	private static final String DATABASE_CREATE_EMERGENCYITEM =
			"create table " + "emegencyitem" + "("
					+ "id" + "          INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "name" + " varchar, "
					+ "phonenum" + " varchar, "
					+ "colindex" + " integer, "
					+ "cameraInfo_id" + " varchar"
					+");";

	/**
	 * Created by the version 7 step with four columns. The version 8 step then adds iotType and
	 * camera1 to camera4, so the two steps must keep that order.
	 */
	private static final String DATABASE_CREATE_IOT433 =
			"create table " + "iot433item" + "("
			+ "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "devId" + " varchar, "
			+ "name" + " varchar, "

			+ "cameraInfo_id" + " varchar"
			+");";

	/**
	 * Each getter creates its DAO once and caches it in its field. On SQLException the trace is
	 * printed and null is returned, so callers receive null.
	 */
	public Dao<CameraInfoForJSON,Integer> getCameraInfoDao(){
		if( cameraInfoForJSONs == null) {

			try {
				cameraInfoForJSONs = getDao(CameraInfoForJSON.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return cameraInfoForJSONs;
	}
	
	public Dao<LiveInfoForJSON, Integer> getLiveInfoDao(){
		if( liveInfoForJSONs == null) {

			try {
				liveInfoForJSONs = getDao(LiveInfoForJSON.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return liveInfoForJSONs;
	}
	
	public Dao<cubeInformation, Integer> getCubeInformationsDao(){
		if( cubeInformations == null) {

			try {
				cubeInformations = getDao(cubeInformation.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return cubeInformations;
	}
		
	public Dao<BlackboxInfo, Integer> getBlackboxInfos(){
		if( blackboxInfos == null) {
			
			try {
				blackboxInfos = getDao(BlackboxInfo.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return blackboxInfos;
	}


	public Dao<TuyaIoTItem, Integer> getTuyaIoTItems(){
		if( tuyaIoTItems == null) {

			try {
				tuyaIoTItems = getDao(TuyaIoTItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return tuyaIoTItems;
	}

	public Dao<EmegencyItem, Integer> getEmegencyItems(){
		if( emegencyItems == null) {

			try {
				emegencyItems = getDao(EmegencyItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return emegencyItems;
	}

	public Dao<Iot433Item, Integer> getIoT433Items(){
		if( iot433Items == null) {

			try {
				iot433Items = getDao(Iot433Item.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return iot433Items;
	}

	/**
	 * Finds the stored camera whose m_serialNumber equals updateInfo.decSerialNum(). It overwrites
	 * only the share-apply flag, the master flag and the password, and other columns keep their
	 * stored values. If no row matches, nothing is written.
	 */
	public void updateCameraInfo( CameraInfo updateInfo ){
		DatabaseManager manager = DatabaseManager.getInstance();
		// The DAO comes through the DatabaseManager singleton's helper, not this instance's field.
		Dao<CameraInfoForJSON, Integer> cameraInfos = manager.getHelper().getCameraInfoDao();
		
	    QueryBuilder<CameraInfoForJSON, Integer> queryBuilderCamera = cameraInfos.queryBuilder();
	    try {
	    	// The column is named by a string, so it must match the column name ORMLite maps for
	    	// CameraInfoForJSON.
	    	queryBuilderCamera.where().eq("m_serialNumber", updateInfo.decSerialNum());
			CameraInfoForJSON info = cameraInfos.queryForFirst(queryBuilderCamera.prepare());
			if (info == null) {
				return;
			}
			
	    	info.setM_cameraShareApply( updateInfo.getM_cameraShareApply() );
	    	info.setM_cameraMaster( updateInfo.getM_cameraMaster() );
	    	
	    	// 카메라 비밀번호 암호화
	    	info.setM_cameraPassword( CubeEnc.enc(updateInfo.m_cameraPassword) );
	    	
	    	// The row was just read with its id, so createOrUpdate updates that row rather than
	    	// inserting a new one.
	    	cameraInfos.createOrUpdate(info);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	    
	    
	}
	
}
