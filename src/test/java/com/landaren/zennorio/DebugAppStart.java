package com.landaren.zennorio;

import org.junit.runner.RunWith;

/**
 * The start command on the debuggable build: the same start as {@link AppStart}, whose app opens
 * its debug tools (the floating ball) as a debug build does.
 *
 * <pre>mvn -q test -Dtest=DebugAppStart -Dsurefire.failIfNoSpecifiedTests=false</pre>
 */
@RunWith(DebuggableBuild.class)
public class DebugAppStart extends AppStart {
}
