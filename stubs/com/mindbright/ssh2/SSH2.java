/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.ssh2;

public final class SSH2 {
    public static String getPackageVersion(String name, int major, int minor, String comment) {
        return name + "_" + major + "." + minor + " " + comment;
    }

    public static String getVersionId() {
        return "SSH-2.0-" + getPackageVersion("AVWorks", 1, 0, "");
    }
}
