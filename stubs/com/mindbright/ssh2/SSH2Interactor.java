/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.ssh2;

/** Implemented by the callers that answer prompts; nothing here calls it back. */
public interface SSH2Interactor {
}
