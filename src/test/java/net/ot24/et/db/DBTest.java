package net.ot24.et.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.List;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.ot24.et.entity.FileLogEntity;
import net.ot24.et.entity.Friend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBTest {

	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void roundTrip() {
		DB db = DB.getInstance(c, "trip", 1, null);
		FileLogEntity e = new FileLogEntity();
		e.setLog("it's");
		e.setSaveTime(new Date(1000));
		db.save(e);
		e.setSaveTime(new Date(3000));
		db.save(e);

		List<FileLogEntity> old = db.findAllByWhere(FileLogEntity.class, "saveTime < 2000", "id");
		assertEquals(1, old.size());
		FileLogEntity first = db.findById(old.get(0).getId(), FileLogEntity.class);
		assertEquals("it's", first.getLog());

		first.setLog("new");
		db.update(first);
		assertEquals("new", db.findById(first.getId(), FileLogEntity.class).getLog());

		db.delete(first);
		assertNull(db.findById(first.getId(), FileLogEntity.class));
		assertEquals(1, db.findAllByWhere(FileLogEntity.class, "log like 'it''s'").size());
		db.deleteByWhere(FileLogEntity.class, null);
		assertEquals(0, db.findAll(FileLogEntity.class).size());
	}

	@Test
	public void booleansQueriedAsText() {
		DB db = DB.getInstance(c, "bool", 1, null);
		Friend f = new Friend("123");
		f.setFriend(true);
		db.save(f);
		db.save(new Friend("456"));
		List<Friend> friends = db.findAllByWhere(Friend.class, "isFriend like 'true'");
		assertEquals(1, friends.size());
		assertEquals("123", friends.get(0).getPhone());
	}

	@Test
	public void upgradeDropsOldTables() {
		SQLiteDatabase v1 = new SQLiteOpenHelper(c, "up", null, 1) {
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE Friend (id INTEGER PRIMARY KEY, phone)");
				db.execSQL("INSERT INTO Friend (phone) VALUES ('1')");
			}
			public void onUpgrade(SQLiteDatabase db, int o, int n) {
			}
		}.getWritableDatabase();
		v1.close();

		DB db = DB.getInstance(c, "up", 2, null);
		assertEquals(0, db.findAll(Friend.class).size());
		db.save(new Friend("2"));
		assertEquals("2", db.findAll(Friend.class).get(0).getPhone());
	}
}
