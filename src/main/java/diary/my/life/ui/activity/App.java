/*
 * Stores the screen's pixel size in static fields and initialises xUtils when the process starts,
 * then gives out a DbManager for the diary database. getDb depends on onCreate having run, because
 * daoConfig is assigned only there.
 */
package diary.my.life.ui.activity;

import android.app.Application;
import android.util.DisplayMetrics;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Reads the screen size once at start and opens the diary database through xUtils.
 */
public class App extends Application {

    /**
     * Screen size in pixels, for example 1080 x 1920.
     */
    public static int WIDTH;
    public static int HEIGHT;

    DbManager.DaoConfig daoConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WIDTH = metrics.widthPixels;
        HEIGHT = metrics.heightPixels;
        x.Ext.init(this);
        daoConfig = new DbManager.DaoConfig().setDbName("diary.db").setDbVersion(1);
    }

    public DbManager getDb() throws DbException {
        return x.getDb(daoConfig);
    }
}
