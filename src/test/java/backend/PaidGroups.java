package backend;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

/**
 * Tests only: gives a group of the replacement server a package as a verified purchase would. The
 * server itself never verifies one, so no run reaches a paid group without this.
 */
public final class PaidGroups {
    private PaidGroups() {
    }

    /** A package of the first group size that ends in daysLeft days (negative: it has expired). */
    public static void pay(Server server, int groupId, int daysLeft, boolean premium) {
        synchronized (server.state) {
            State.Group g = server.state.groups.get(groupId);
            g.subscriptionId = 1;
            g.paidUntil = Instant.now().plus(daysLeft, ChronoUnit.DAYS);
            g.premium = premium;
        }
    }
}
