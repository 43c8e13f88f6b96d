package ee.talteza.capacitor_updater;

import android.content.Context;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import com.getcapacitor.PluginCall;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import f2.h_2;
import f2.q_2;

import io.capawesome.capacitorjs.plugins.firebase.authentication.handlers.GoogleAuthProviderHandler;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.parcel.v_2;

/**
 * One runnable for three unrelated jobs. Each constructor fixes mode and which types the untyped
 * fields must hold.
 */
public final class CapgoUpdaterWorkTask implements Runnable {

    public final Object target;
    public final Object context;
    public final Object second;
    public final Object third;
    public final String name;
    public final Object set;
    public final boolean flag;
    public final int mode;

    /**
     * Mode 0: context is a Context, third and set are AtomicBooleans, and second is a String.
     */
    public CapgoUpdaterWorkTask(CapgoUpdater target, Context context, String name, boolean flag, AtomicBoolean third, AtomicBoolean set, String second) {
        this.target = target;
        this.context = context;
        this.name = name;
        this.flag = flag;
        this.third = third;
        this.set = set;
        this.second = second;
        this.mode = 0;
    }

    /**
     * Mode 1: context is a PluginCall, third a GoogleSignInAccount, set a v_2 and second a String.
     */
    public CapgoUpdaterWorkTask(GoogleAuthProviderHandler target, PluginCall context, GoogleSignInAccount third, boolean flag, v_2 set, String name, String second) {
        this.target = target;
        this.context = context;
        this.third = third;
        this.flag = flag;
        this.set = set;
        this.name = name;
        this.second = second;
        this.mode = 1;
    }

    /**
     * Mode 2: context and second are q_2 specs, third a List, set a Set of tags, and name serves
     * as the id.
     */
    public CapgoUpdaterWorkTask(WorkDatabase target, q_2 context, q_2 second, List third, String name, Set set, boolean flag) {
        this.target = target;
        this.context = context;
        this.second = second;
        this.third = third;
        this.name = name;
        this.set = set;
        this.flag = flag;
        this.mode = 2;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                CapgoUpdater.f((CapgoUpdater) this.target,
                        (Context) this.context,
                        this.name,
                        this.flag,
                        (AtomicBoolean) this.third,
                        (AtomicBoolean) this.set,
                        (String) this.second);
                return;

            case 1:
                GoogleAuthProviderHandler.a((GoogleAuthProviderHandler) this.target,
                        (PluginCall) this.context,
                        (GoogleSignInAccount) this.third,
                        this.flag,
                        (v_2) this.set,
                        this.name,
                        (String) this.second);
                return;

            // Any mode other than 0 and 1 lands here, so the fields must hold the mode-2 types.
            default:
                // mode == 2
                {
                    WorkDatabase db = (WorkDatabase) this.target;
                    q_2 dequeued = (q_2) this.context;
                    q_2 demotionalWorkSpec = (q_2) this.second;
                    List conflicting = (List) this.third;
                    Set tags = (Set) this.set;

                    f2.t_2 dependencyDao = db.u();

                    f2.v_2 workTagDao = db.v();

                    // The new spec starts from demotionalWorkSpec and takes several fields from
                    // dequeued. Its t is one more than dequeued's, so 2 becomes 3.
                    q_2 newWorkSpec = q_2.b(
                            demotionalWorkSpec,
                            null,
                            dequeued.b,
                            null,
                            null,
                            dequeued.k,
                            dequeued.n,
                            dequeued.s,
                            dequeued.t + 1,
                            dequeued.u,
                            dequeued.v,
                            12835837
                    );

                    // Only when the demotional spec's v is 1 does its u replace the new spec's,
                    // and the new spec's v rises by one.
                    if (demotionalWorkSpec.v == 1) {
                        newWorkSpec.u = demotionalWorkSpec.u;
                        newWorkSpec.v++;
                    }

                    // The returned spec replaces newWorkSpec, so every later write uses it.
                    newWorkSpec = g2.i.d(conflicting, newWorkSpec);

                    // Write the new spec inside a transaction
                    WorkDatabase specDatabase = dependencyDao.a;
                    // c opens a block that k always closes in the finally, even when the write
                    // throws. p is reached only if the write succeeds.
                    specDatabase.b();
                    specDatabase.c();
                    try {
                        h_2 specAdapter = dependencyDao.c;
                        o1.j_2 specStatement = specAdapter.a();
                        try {
                            specAdapter.e(specStatement, newWorkSpec);
                            specStatement.b();
                        } finally {
                            // d runs on the statement even when binding or executing throws.
                            specAdapter.d(specStatement);
                        }
                        specDatabase.p();
                    } finally {
                        specDatabase.k();
                    }

                    // Run the id-bound tag statement, then store the new tags
                    WorkDatabase tagDatabase = (WorkDatabase_Impl) workTagDao.b;
                    tagDatabase.b();
                    i1.v_2 tagAdapter = (h_2) workTagDao.d;
                    o1.j_2 tagStatement = tagAdapter.a();
                    String id = this.name;
                    // The id is bound at index 1 before c opens the block, so a binding failure
                    // never reaches k.
                    tagStatement.f(1, id);
                    try {
                        tagDatabase.c();
                        try {
                            tagStatement.b();
                            tagDatabase.p();
                        } finally {
                            tagDatabase.k();
                        }
                    } finally {
                        // d on the tag statement runs last, after k, even if executing throws.
                        tagAdapter.d(tagStatement);
                    }
                    // Tags are written only after the tag statement's block has closed.
                    workTagDao.q(id, tags);

                    // With flag false, the dependency DAO gets -1 for this id and the t() DAO gets
                    // the id. With flag true neither call runs.
                    if (!this.flag) {
                        dependencyDao.l(id, -1L);
                        db.t().b(id);
                    }
                }
        }
    }
}
