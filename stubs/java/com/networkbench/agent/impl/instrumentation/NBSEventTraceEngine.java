/* Stand-in for the performance-monitoring SDK's click trace: it traces nothing. */
package com.networkbench.agent.impl.instrumentation;

public class NBSEventTraceEngine {

    public static void onClickEventEnter(Object view, Object listener) {
    }

    public static void onClickEventExit() {
    }
}
