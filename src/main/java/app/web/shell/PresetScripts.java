/*
 * Holds the default script list, filled at class load with one snippet that removes matching page
 * elements.
 */
package app.web.shell;

import java.util.ArrayList;

public class PresetScripts {

    public static final ScriptList DEFAULT_SCRIPTS = new ScriptList();

    public static class ScriptList extends ArrayList<String> {
        public ScriptList() {
            add("$(\".prefetch-imags\").remove();");
        }
    }
}
