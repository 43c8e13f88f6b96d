// Stand-in for datatransport's AlarmManagerSchedulerBroadcastReceiver: only its static int a, which is
// not a compile-time constant, so reading it loads the class.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public class AlarmManagerSchedulerBroadcastReceiver {
    public static int a;
}
