package backend;

/**
 * Stand-in replacement of the app's REST backend, for runs and tests here (not the real server):
 * starts {@link Server} on 127.0.0.1 with the port given as the first argument (default 8080) and
 * runs until killed. From the worktree root (exec.arguments, not exec.args: the build's own exec step
 * would take exec.args too):
 * <pre>mvn -B -q test-compile exec:java -Dexec.mainClass=backend.Main -Dexec.classpathScope=test -Dexec.arguments=8080</pre>
 */
public final class Main {
    public static void main(String[] args) throws InterruptedException {
        Server server = Server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + server.url() + " (seed account demo@example.com / demo1234)");
        Thread.currentThread().join();
    }
}
