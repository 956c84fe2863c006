/*
 * Builds the path of a model's XML definition as docPath/products/model/model.xml, adding a slash
 * after docPath only when it ends in neither "/" nor the platform separator.
 */
package com.hp.webapp.tablerock.devkit;

public class DeviceDefinitionFinder {

   public static String getDefinitionFilename( String modelName, String docPath )
   {
      StringBuffer filename = new StringBuffer( docPath );
      if ( !docPath.endsWith( "/" ) &&
           !docPath.endsWith( System.getProperty( "file.separator" ) )) 
      {
         filename.append( "/" );
      }
      filename.append( "products/" );
      filename.append( modelName );
      filename.append( "/" );
      filename.append( modelName );
      filename.append( ".xml" );
      
      return filename.toString();
   }
   
}
