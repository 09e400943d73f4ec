/*
 * Abstract callback: subclasses implement open, close and reset hooks plus enabled and visible
 * setters.
 */
package app.util;

public abstract class LicenseCallback {
    
    public abstract void onClose();
    
    public abstract void onReset();
    
    public abstract void onOpen();
    
    public abstract void setEnabled(boolean enabled);
    
    public abstract void setVisible(boolean visible);
}
