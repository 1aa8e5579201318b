// Stand-in for mPaaS core's MpaasComponentSpi (not served): the service interface each mPaaS
// component lists in META-INF/services.
package com.mpaas.core.spi;

public interface MpaasComponentSpi {
}
