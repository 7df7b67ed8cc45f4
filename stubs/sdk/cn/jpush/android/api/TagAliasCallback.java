// Stand-in for the JPush client SDK: the answer to an alias/tag setting (code 0 = done, 6002 = timeout).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
