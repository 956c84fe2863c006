package com.hp.webapp.tablerock.devkit.pml;

/**
 * PMLException extends PrinterObjectAttributeException. It specifies PML specific issues.
 */
public class PMLException extends PrinterObjectAttributeException {

    /**
     * PMLException constructor.
     * @param msg Message to dispay
     */
    public PMLException(String msg) {
        // Only the message is kept. Being a PrinterObjectAttributeException, it is caught by
        // handlers of that type.
        super(msg);
    }
}
