/*
 * Turns the host application's attachBaseContext and onCreate into SDK start-up. On attach it
 * keeps the base context and forces listed classes to load, so their static initializers register
 * lifecycle callbacks. On onCreate it keeps the Application, initializes preferences, config,
 * common preferences and session with the application context, then runs the callbacks registered
 * with NXPApplicationLifeCycleManager. The Application and base context are held only by
 * WeakReference, so their getters may return null.
 */
package com.callalin.core.android;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXPToyApplicationPreferences;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class NXPApplicationManager implements NXPContextInterface {
	private WeakReference<Application> weakApplication;
	private WeakReference<Context> weakBaseContext;

	public static NXPApplicationManager getInstance() {
		return Singleton.instance;
	}

	/**
	 * Order matters: NXPApplicationConfigManager.initialize reads its stored config from
	 * NXPToyApplicationPreferences, which is therefore initialized just before. The config manager
	 * gets this manager as its context source.
	 */
	private void initialize(Application application) {

		Context applicationContext = application.getApplicationContext();

		NXPToyApplicationPreferences nxpToyApplicationPreferences = NXPToyApplicationPreferences.getInstance();
		nxpToyApplicationPreferences.initialize(applicationContext);

		NXPApplicationConfigManager.getInstance().initialize(this);

		NXToyCommonPreferenceController nxToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance();
		nxToyCommonPreferenceController.initialize(applicationContext);

		NXToySessionManager nxToySessionManager = NXToySessionManager.getInstance();
		nxToySessionManager.initialize(applicationContext);
	}

	/**
	 * Class.forName initializes each class and runs its static blocks. A class that cannot be
	 * found throws; the failure is logged and the loop moves on, so one absent class does not stop
	 * the rest.
	 */
	private void loadClasses() {

		List<String> classNames = Arrays.asList
				(
						"com.callalin.platform.test_support.NXPTestHelper",
						"kr.co.callalin.npaccount.stats.NXLog",
						"com.callalin.platform.auth.NXPVKontakte",
						NXPActivityLifecycleCallbackManager.class.getName(),
						NXPProcessLifecycleCallbackManager.class.getName(),
						"kr.co.callalin.npaccount.mailbox.NXPMailbox",
						"com.callalin.platform.nxads.NXAdsWrapper",
						"com.callalin.platform.store.billing.OutOfAppPurchasesProcessor"
				);

		for(String className : classNames) {

			try {

				Class.forName(className);

			} catch (Exception e) {

				ToyLog.d("failed loadClasses. className:" + className + ", exceptionMessage:" + e.getMessage());
			}
		}
	}

	@Nullable
	public Application getApplication() {

		// Null before onCreate has stored the application; after that, null only if the weak
		// referent was cleared.
		if(weakApplication == null) {
			ToyLog.dd("weakApplication is null in getApplication()");
			return null;
		}

		return weakApplication.get();
	}

	@Nullable
	@Override
	public Context getApplicationContext() {

		Application application = getApplication();

		if(application == null) {

			ToyLog.dd("application is null in getApplicationContext()");

			return null;
		}

		Context context = application.getApplicationContext();

		if(context == null) {

			ToyLog.dd("applicationContext is null in getApplicationContext()");
		}

		return context;
	}

	@Nullable
	@Override
	public Context getBaseContext() {

		ToyLog.dd("getBaseContext()");

		// Stays null when attach was only ever called without a base context, as the
		// single-argument overload does.
		if(weakBaseContext == null) {

			ToyLog.dd("baseContext is null in getBaseContext()");

			return null;
		}

		Context context = weakBaseContext.get();

		if(context == null) {

			ToyLog.dd("baseContext is null in getBaseContext()");
		}

		return context;
	}

	public void onAttachBaseContext(@NonNull Application application) {

		// Passes no base context, so a base context stored by an earlier call is kept.
		onAttachBaseContext(application, null);
	}

	public void onAttachBaseContext(@NonNull Application application, @Nullable Context baseContext) {

		ToyLog.d("onAttachBaseContext(). baseContext: " + baseContext);

        if(baseContext != null) {
            weakBaseContext = new WeakReference<>(baseContext);
        }

        ToyLog.setupLogcatLogger(application.getPackageManager());

		// Runs during attach, before onCreate, so callbacks registered by the loaded classes'
		// static blocks are in place when onCreateApplication fires them.
		loadClasses();
	}

	public void onCreate(@NonNull Application application) {

		ToyLog.d("application onCreate()");

		// Wraps a new reference only when none is held or a different Application arrives,
		// clearing the old one first. initialize and the lifecycle callbacks still run on every
		// call.
		if(weakApplication == null || weakApplication.get() != application) {

			if(weakApplication != null) {

				weakApplication.clear();
			}

			weakApplication = new WeakReference<>(application);
		}

		initialize(application);

		NXPApplicationLifeCycleManager.getInstance().onCreateApplication(application);
	}

	private NXPApplicationManager() {}

	private static class Singleton {
		private static final NXPApplicationManager instance = new NXPApplicationManager();
	}
}
