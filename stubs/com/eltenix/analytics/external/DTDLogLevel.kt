// Stand-in for the analytics SDK that hosts the purchases module (not served by Maven Central):
// only the log levels that the module uses.
package com.eltenix.analytics.external

enum class DTDLogLevel {
    Debug,
    Error
}
