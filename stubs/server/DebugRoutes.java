/*
 * Backend stand-in (see StandIn.java), NOT the app's code: the environment service that the debug menu's switcher
 * QR codes point at (switcher://...?url=https://<api host>/switcher/env/<id>, read by s6/DomainSwitchFragment).
 * It answers the environment <id> from the store's "environments" (BaseDomainUtil.DomainDesc: id, domain, cookies),
 * or a business error for an id it does not know.
 */

import java.util.List;
import java.util.Map;

final class DebugRoutes {

    static void register() {
        StandIn.ROUTES.put("/switcher/env/*", r -> {
            for (Map<String, Object> env : StandIn.<List<Map<String, Object>>>cast(StandIn.STORE.get("environments"))) {
                if (r.arg.equals(env.get("id"))) {
                    return env;
                }
            }
            throw new StandIn.Fail(404, "没有这个环境：" + r.arg);
        });
    }
}
