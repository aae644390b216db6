/*
 * Stands in for Spring IDE: a beans config, one XML file of bean definitions.
 */
package org.springframework.ide.eclipse.beans.core.model;

import java.util.Collection;

public interface IBeansConfig {

    /** The top-level beans of the file, in the file's order (none when it cannot be read). */
    Collection<IBean> getBeans();
}
