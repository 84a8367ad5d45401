/*
 * Creates a new AtomicBoolean set to false for each key it is asked about.
 */
package app.viewmodel

import java.util.concurrent.atomic.AtomicBoolean

// 辅助类：实现 Function1，为新的类型创建未下载标记
internal class FetchFlagFactory : (String) -> AtomicBoolean {
    override fun invoke(it: String): AtomicBoolean {
        return AtomicBoolean(false)
    }
}
