/*
 * Callback that receives one string, passed as type, for a single click.
 */
package torvilin.com.interfacelist;

public interface InterfaceSingleClick {
    void singleClick(String type);
}
