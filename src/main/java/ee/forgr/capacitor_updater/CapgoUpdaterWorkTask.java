package ee.forgr.capacitor_updater;

import android.content.Context;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao_Impl;
import androidx.work.impl.model.WorkTagDao_Impl;
import androidx.work.impl.utils.EnqueueUtilsKt;

import com.getcapacitor.PluginCall;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.AuthCredential;

import io.capawesome.capacitorjs.plugins.firebase.authentication.handlers.GoogleAuthProviderHandler;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One runnable for three unrelated jobs. Each constructor fixes mode and which types the untyped
 * fields must hold.
 */
public final class CapgoUpdaterWorkTask implements Runnable {

    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;
    public final String name;
    public final Object fourth;
    public final boolean flag;
    public final int mode;

    /**
     * Mode 0: first is a Context, third and fourth are AtomicBooleans, and second is a String.
     */
    public CapgoUpdaterWorkTask(CapgoUpdater target, Context first, String name, boolean flag, AtomicBoolean third, AtomicBoolean fourth, String second) {
        this.target = target;
        this.first = first;
        this.name = name;
        this.flag = flag;
        this.third = third;
        this.fourth = fourth;
        this.second = second;
        this.mode = 0;
    }

    /**
     * Mode 1: first is a PluginCall, third a GoogleSignInAccount, fourth an AuthCredential and second a String.
     */
    public CapgoUpdaterWorkTask(GoogleAuthProviderHandler target, PluginCall first, GoogleSignInAccount third, boolean flag, AuthCredential fourth, String name, String second) {
        this.target = target;
        this.first = first;
        this.third = third;
        this.flag = flag;
        this.fourth = fourth;
        this.name = name;
        this.second = second;
        this.mode = 1;
    }

    /**
     * Mode 2: first and second are WorkSpecs, third a List, fourth a Set of tags, and name serves
     * as the id.
     */
    public CapgoUpdaterWorkTask(WorkDatabase target, WorkSpec first, WorkSpec second, List third, String name, Set fourth, boolean flag) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
        this.name = name;
        this.fourth = fourth;
        this.flag = flag;
        this.mode = 2;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                CapgoUpdater.f((CapgoUpdater) this.target,
                        (Context) this.first,
                        this.name,
                        this.flag,
                        (AtomicBoolean) this.third,
                        (AtomicBoolean) this.fourth,
                        (String) this.second);
                return;

            case 1:
                GoogleAuthProviderHandler.a((GoogleAuthProviderHandler) this.target,
                        (PluginCall) this.first,
                        (GoogleSignInAccount) this.third,
                        this.flag,
                        (AuthCredential) this.fourth,
                        this.name,
                        (String) this.second);
                return;

            // Any mode other than 0 and 1 lands here, so the fields must hold the mode-2 types.
            default:
                // mode == 2
                {
                    WorkDatabase db = (WorkDatabase) this.target;
                    WorkSpec oldWorkSpec = (WorkSpec) this.first;
                    WorkSpec requestedWorkSpec = (WorkSpec) this.second;
                    List schedulers = (List) this.third;
                    Set tags = (Set) this.fourth;

                    WorkSpecDao_Impl workSpecDao = db.workSpecDao();

                    WorkTagDao_Impl workTagDao = db.workTagDao();

                    // The new spec starts from requestedWorkSpec and takes several fields from
                    // oldWorkSpec. Its generation is one more than oldWorkSpec's, so 2 becomes 3.
                    WorkSpec newWorkSpec = WorkSpec.copy(
                            requestedWorkSpec,
                            null,
                            oldWorkSpec.state,
                            null,
                            null,
                            oldWorkSpec.runAttemptCount,
                            oldWorkSpec.lastEnqueueTime,
                            oldWorkSpec.periodCount,
                            oldWorkSpec.generation + 1,
                            oldWorkSpec.nextScheduleTimeOverride,
                            oldWorkSpec.nextScheduleTimeOverrideGeneration,
                            12835837
                    );

                    // Only when the requested spec's nextScheduleTimeOverrideGeneration is 1 does
                    // its nextScheduleTimeOverride replace the new spec's, and the new spec's
                    // nextScheduleTimeOverrideGeneration rises by one.
                    if (requestedWorkSpec.nextScheduleTimeOverrideGeneration == 1) {
                        newWorkSpec.nextScheduleTimeOverride = requestedWorkSpec.nextScheduleTimeOverride;
                        newWorkSpec.nextScheduleTimeOverrideGeneration++;
                    }

                    // The returned spec replaces newWorkSpec, so every later write uses it.
                    newWorkSpec = EnqueueUtilsKt.wrapWorkSpecIfNeeded(schedulers, newWorkSpec);

                    // Write the new spec inside a transaction
                    WorkDatabase specDatabase = workSpecDao.__db;
                    // beginTransaction opens a block that endTransaction always closes in the
                    // finally, even when the write throws. setTransactionSuccessful is reached only
                    // if the write succeeds.
                    specDatabase.assertNotSuspendingTransaction();
                    specDatabase.beginTransaction();
                    try {
                        EntityDeletionOrUpdateAdapter specAdapter = workSpecDao.__updateAdapterOfWorkSpec;
                        SupportSQLiteStatement specStatement = specAdapter.acquire();
                        try {
                            specAdapter.bind(specStatement, newWorkSpec);
                            specStatement.executeUpdateDelete();
                        } finally {
                            // release runs on the statement even when binding or executing throws.
                            specAdapter.release(specStatement);
                        }
                        specDatabase.setTransactionSuccessful();
                    } finally {
                        specDatabase.endTransaction();
                    }

                    // Run the id-bound tag statement, then store the new tags
                    WorkDatabase tagDatabase = workTagDao.__db;
                    tagDatabase.assertNotSuspendingTransaction();
                    SharedSQLiteStatement tagAdapter = workTagDao.__preparedStmtOfDeleteByWorkSpecId;
                    SupportSQLiteStatement tagStatement = tagAdapter.acquire();
                    String id = this.name;
                    // The id is bound at index 1 before beginTransaction opens the block, so a
                    // binding failure never reaches endTransaction.
                    tagStatement.bindString(1, id);
                    try {
                        tagDatabase.beginTransaction();
                        try {
                            tagStatement.executeUpdateDelete();
                            tagDatabase.setTransactionSuccessful();
                        } finally {
                            tagDatabase.endTransaction();
                        }
                    } finally {
                        // release of the tag statement runs last, after endTransaction, even if
                        // executing throws.
                        tagAdapter.release(tagStatement);
                    }
                    // Tags are written only after the tag statement's block has closed.
                    workTagDao.insertTags(id, tags);

                    // With flag false, the spec is marked as not scheduled yet and its progress is
                    // deleted. With flag true neither call runs.
                    if (!this.flag) {
                        workSpecDao.markWorkSpecScheduled(id, WorkSpec.SCHEDULE_NOT_REQUESTED_YET);
                        db.workProgressDao().delete(id);
                    }
                }
        }
    }
}
