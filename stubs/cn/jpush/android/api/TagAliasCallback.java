/*
 * Stand-in for the JPush Android client's TagAliasCallback (the JPush SDK is not served here).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int statusCode, String alias, Set<String> tags);
}
