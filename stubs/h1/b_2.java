// Stand-in for ProfileInstaller's direct executor (shrunk name h1.b_2): execute runs the Runnable at
// once on the calling thread; a is the mode it was built with.
package h1;

import java.util.concurrent.Executor;

public final class b_2 implements Executor {
    public final int a;

    public b_2(int a) { this.a = a; }

    @Override
    public void execute(Runnable r) { r.run(); }
}
