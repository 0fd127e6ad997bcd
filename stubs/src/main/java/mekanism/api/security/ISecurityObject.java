// Stand-in for Mekanism's mekanism.api.security.ISecurityObject: an owner plus a security mode.
package mekanism.api.security;

public interface ISecurityObject extends IOwnerObject {

    SecurityMode getSecurityMode();

    void setSecurityMode(SecurityMode mode);
}
