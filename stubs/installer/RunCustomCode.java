// Stand-in for the installer host's part in running a custom action: creates the action by class
// name, hands it a proxy holding the variables given on the command line, calls install (or
// uninstall), then prints the variables the action set and its status message.
// Usage: RunCustomCode [-uninstall] <action class> [NAME=value ...]
package installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class RunCustomCode
{
    public static void main(String[] args) throws Exception
    {
        boolean uninstall = args[0].equals("-uninstall");
        int first = uninstall ? 1 : 0;
        Map<String, String> given = new HashMap<String, String>();
        for (int i = first + 1; i < args.length; i++)
        {
            int eq = args[i].indexOf('=');
            given.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        CustomCodeAction action = (CustomCodeAction) Class.forName(args[first]).getDeclaredConstructor().newInstance();
        Map<String, String> set = run(action, given, uninstall);
        for (Map.Entry<String, String> e : set.entrySet())
            System.out.println(e.getKey() + "=" + e.getValue());
        System.out.println(uninstall ? action.getUninstallStatusMessage() : action.getInstallStatusMessage());
    }

    /** Runs the action and returns the variables it set or changed. */
    public static Map<String, String> run(CustomCodeAction action, Map<String, String> given, boolean uninstall) throws Exception
    {
        final Map<String, String> set = new TreeMap<String, String>();
        InstallerProxy proxy = new InstallerProxy(given)
        {
            public void setVariable(String name, Object value)
            {
                super.setVariable(name, value);
                set.put(name.replace("$", ""), String.valueOf(value));
            }
        };
        if (uninstall)
            action.uninstall(proxy);
        else
            action.install(proxy);
        return set;
    }
}
