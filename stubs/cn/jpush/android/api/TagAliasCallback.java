/*
 * Stand-in for JPush's Android client (not served): the answer to setting an alias and tags. Code 0
 * is success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
