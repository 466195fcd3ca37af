/*
 * Lets other processes use the placement and the presence check through ContentProvider.call;
 * query, insert, update, delete and getType do nothing. call dispatches on the method name.
 * Register reads Parcelable content and an everlasting flag from the extras and adds them to
 * UserPresentPlacement. Unregister removes matching content, and the presence method returns
 * UserPresentMonitor.isUserActive. Each result goes back in a Bundle under its own key, and an
 * exception leaves that key unset. registerDynamicContent is the caller-side helper that builds
 * the provider URI and invokes register through ProviderClient.
 */
package com.health.lab.drink.water.tracker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

/**
 * This class provides a data provider for 'user-present' scenario
 */
public class UserPresentPlacementProvider extends ContentProvider {
    private static final String USER_PRESENT_PLACEMENT_PROVIDER_SUFFIX = ".user_present_placement";
    /**
     * These method names and extra keys are the contract between callers of call and this
     * provider; both sides must use the same strings.
     */
    private static final String METHOD_REGISTER_DYNAMIC_CONTENT = "METHOD_REGISTER_DYNAMIC_CONTENT";
    private static final String METHOD_IS_USER_PRESENTED = "METHOD_IS_USER_PRESENTED";
    private static final String METHOD_UNREGISTER_DYNAMIC_CONTENT = "METHOD_UNREGISTER_DYNAMIC_CONTENT";
    private static final String EXTRA_KEY_DYNAMIC_CONTENT = "EXTRA_KEY_DYNAMIC_CONTENT";
    private static final String EXTRA_KEY_DYNAMIC_CONTENT_EVER_LASTING = "EXTRA_KEY_DYNAMIC_CONTENT_EVER_LASTING";
    private static final String EXTRA_KEY_REGISTER_SUCCEED = "EXTRA_KEY_REGISTER_SUCCEED";
    private static final String EXTRA_KEY_UNREGISTER_SUCCEED = "EXTRA_KEY_UNREGISTER_SUCCEED";
    private static final String EXTRA_KEY_IS_USER_PRESENTED = "EXTRA_KEY_IS_USER_PRESENTED";

    public
    @Override
    boolean onCreate() {
        Logger.log("LWJLog", "UserPresentPlacementProvider onCreate");
        return true;
    }

    @Override
    public Cursor query(
            Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        Logger.log("LWJLog", "UserPresentPlacementProvider call");
        if (METHOD_REGISTER_DYNAMIC_CONTENT.equals(method)) {
            try {
                if (extras != null) {
                    // The class loader is set to the app's, so the Parcelable content class can be
                    // resolved when the extras are unpacked.
                    extras.setClassLoader(AppContext.getContext().getClassLoader());
                    IUserPresentDynamicContent content = extras.getParcelable(EXTRA_KEY_DYNAMIC_CONTENT);
                    // A missing flag defaults to false, which means the 60-second window in
                    // UserPresentPlacement applies.
                    boolean everLasting = extras.getBoolean(EXTRA_KEY_DYNAMIC_CONTENT_EVER_LASTING, false);
                    result.putBoolean(EXTRA_KEY_REGISTER_SUCCEED, UserPresentPlacement.getInstance().addDynamicContent(content, everLasting));
                } else {
                    result.putBoolean(EXTRA_KEY_REGISTER_SUCCEED, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (METHOD_IS_USER_PRESENTED.equals(method)){
            try {
                result.putBoolean(EXTRA_KEY_IS_USER_PRESENTED, UserPresentMonitor.getInstance().isUserActive());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(METHOD_UNREGISTER_DYNAMIC_CONTENT.equals(method)) {
            try {
                if (extras != null) {
                    extras.setClassLoader(AppContext.getContext().getClassLoader());
                    IUserPresentDynamicContent content = extras.getParcelable(EXTRA_KEY_DYNAMIC_CONTENT);
                    result.putBoolean(EXTRA_KEY_UNREGISTER_SUCCEED, UserPresentPlacement.getInstance().removeDynamicContent(content));
                } else {
                    result.putBoolean(EXTRA_KEY_UNREGISTER_SUCCEED, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    static Uri buildProviderUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + USER_PRESENT_PLACEMENT_PROVIDER_SUFFIX + "/");
    }

    /**
     * Only the content is sent, with no everlasting flag, so content registered this way expires
     * after 60 seconds. An exception or a null result gives false.
     */
    public static boolean registerDynamicContent(IUserPresentDynamicContent content) {
        boolean registerSucceed = false;
        try {
            Bundle arguments = new Bundle();
            arguments.putParcelable(EXTRA_KEY_DYNAMIC_CONTENT, content);
            Bundle result = ProviderClient.call(buildProviderUri(AppContext.getContext()), METHOD_REGISTER_DYNAMIC_CONTENT, null, arguments);
            if (result != null) {
                registerSucceed = result.getBoolean(EXTRA_KEY_REGISTER_SUCCEED, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return registerSucceed;
    }
}
