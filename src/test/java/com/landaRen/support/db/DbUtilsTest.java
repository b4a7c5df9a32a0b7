package com.landaRen.support.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.landaRen.support.db.annotation.Column;
import com.landaRen.support.db.annotation.Id;
import com.landaRen.support.db.annotation.Table;
import com.landaRen.support.db.sqlite.Selector;
import com.landaRen.support.db.sqlite.WhereBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DbUtilsTest {

    @Table(name = "account")
    public static class Row {
        @Id @Column(column = "id") public int id;
        @Column(column = "uid") public String uid;
        @Column(column = "login_time") public long loginTime;
        public boolean guest;
    }

    private static Row row(String uid, long time) {
        Row r = new Row();
        r.uid = uid;
        r.loginTime = time;
        return r;
    }

    @Test
    public void savesQueriesUpdatesAndDeletesRows() throws DbException {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "test_db", 1);
        Row a = row("a", 1), b = row("b' OR 1=1 --", 3), c = row("c", 2);
        db.saveBindingId(a);
        db.saveOrUpdate(b);
        db.saveOrUpdateAll(java.util.Arrays.asList(c));
        assertTrue(a.id > 0 && b.id > a.id);
        assertEquals(3, db.count(Row.class));

        Row latest = db.findFirst(Selector.from(Row.class).orderBy("login_time", true));
        assertEquals("b' OR 1=1 --", latest.uid);
        List<Row> some = db.findAll(Selector.from(Row.class).where("uid", "=", "a").or("uid", "=", "c").orderBy("login_time"));
        assertEquals(2, some.size());
        assertEquals("c", some.get(1).uid);

        c.guest = true;
        c.uid = "c2";
        db.update(c);
        Row stored = db.findFirst(Selector.from(Row.class).where("id", "=", c.id));
        assertTrue(stored.guest);
        assertEquals("c2", stored.uid);
        assertEquals(3, db.count(Row.class));

        db.delete(Row.class, WhereBuilder.b("uid", "=", "b' OR 1=1 --"));
        db.deleteById(Row.class, a.id);
        assertEquals(1, db.count(Row.class));
        assertNull(db.findFirst(Selector.from(Row.class).where("uid", "=", "a")));
    }
}
