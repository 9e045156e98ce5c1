package telnotia.wordsearch.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import telnotia.wordsearch.R;
import telnotia.wordsearch.TestSupport;
import telnotia.wordsearch.database.WordSearchDbHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
    }

    @Test
    public void freshInstallCreatesTheDatabaseAndShowsTheStartButtons() throws Exception {
        MainActivity main = TestSupport.startMain().get();

        SQLiteDatabase db = new WordSearchDbHelper(main).getReadableDatabase();
        assertEquals(5, db.getVersion());
        Cursor cursor = db.rawQuery("SELECT COUNT(*), (SELECT LANGUAGE FROM USER_DATA) FROM BOARD", null);
        cursor.moveToNext();
        assertEquals(32, cursor.getInt(0));
        assertEquals("en-us", cursor.getString(1));
        cursor.close();
        db.close();

        Button play = main.findViewById(R.id.btn_play);
        Button choose = main.findViewById(R.id.btn_choose);
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(main.getString(R.string.btn_play), choose.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.btn_score).getVisibility());

        choose.performClick();
        assertEquals(ListCategoriesActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_instructions).performClick();
        assertEquals(InstructionsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_about).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comingBackWhileTheDatabaseIsSetUpLeavesTheLaterStartupTasksWaiting() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        List<?> pending = (List<?>) TestSupport.getField(controller.get(), "pendingActions");
        // The database thread reads the user through this DAO, so holding it keeps the set-up going.
        synchronized (TestSupport.getField(controller.get(), "progress")) {
            controller.start().resume().pause().resume();
            assertEquals(3, pending.size());
        }
        TestSupport.awaitDatabaseSetUp();
        assertEquals(0, pending.size());
    }
}
