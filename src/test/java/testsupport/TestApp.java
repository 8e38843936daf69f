package testsupport;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.belnelio.commonlib.CommonPlug;
import com.belnelio.commonlib.im_presenter.TIMManagerPresenter;
import com.belnelio.commonlib.plug.PlugManager;
import com.belnelio.userlib.utils.UserPluRulesImpl;

import hesbackend.BackendServer;
import norbelor.com.dialoganimation.utils.DialogAnimationPluRulesImpl;

/**
 * The tests' application: starts the backend stand-in on a free loopback port and points the
 * app's URL_BASE setting at it before any app class reads it, then does what HESApplication does
 * for the parts in the build (HESApplication itself needs the whole app to compile).
 */
public class TestApp extends Application {
    private static BackendServer backend;

    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("hes.url.base", backend.urlBase());
        }
        return backend;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        backend();
        JPushInterface.init(this);
        PlugManager.getInstance().addPlugRules(4, new UserPluRulesImpl());
        PlugManager.getInstance().addPlugRules(5, new DialogAnimationPluRulesImpl());
        new CommonPlug().initPlug(this);
        TIMManagerPresenter.init(this);
    }
}
