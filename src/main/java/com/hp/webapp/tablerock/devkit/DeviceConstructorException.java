/*
 * Checked exception thrown when a Device cannot parse its init definition.
 */
package com.hp.webapp.tablerock.devkit;

public class DeviceConstructorException extends Exception {

   public DeviceConstructorException( String msg ){
      super( msg );
   }
   
}
