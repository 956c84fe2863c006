package com.hp.webapp.tablerock.devkit;

import java.util.Iterator;

/**
 * Looks up model names by driver name in a model list file.
 */
public class ModelFinder
{
  /**
   * Static, so all instances share one list. A later instance with a different filename still uses
   * the list already loaded, until reload().
   */
  private static XMLAttribute m_modelList;

  private String m_filename;

  public ModelFinder(String filename)
  {
    m_filename = filename;

    load();
  }

  private void load()
  {
    if (m_modelList == null)
    {
      m_modelList = new XMLAttribute(m_filename);
    }
  }

  private void reload()
  {
    m_modelList = null;
    load();
  }

  public String getModelName(String driverName)
  {
    String modelName = findName(driverName);

    // the findName method can return "ignore" if there is a case change in the
    // modelList.xml file
    // reload the list and try again
    if (modelName == "ignore")
    {
      reload();
      modelName = findName(driverName);
    }

    return modelName;
  }

  private String findName( String driverName )
  {
    // if a driver name cannot be found in the list then return "ignore"
    String unknownModel = "ignore";
    // Normalizes the name, so " hp laser 1 " becomes "HP_LASER_1" before lookup.
    driverName = driverName.toUpperCase();
    driverName = driverName.trim();
    driverName = driverName.replace( ' ', '_' );

    Iterator it = m_modelList.getNameIterator( driverName );
    String modelName = unknownModel;
    String modelListDriverName = "";

    DebugOutput.println( "driver name = " + driverName, 5 );

    // The loop does not stop at a match, so the last exact case-insensitive match wins.
    while ( it.hasNext() )
    {
      modelListDriverName = (String)it.next();
      DebugOutput.println(
          "modelList it driver name = " + modelListDriverName, 5 );

      // try to find an exact match
      if ( modelListDriverName.equalsIgnoreCase( driverName ) )
      {
        modelName = (String)m_modelList.getElement( modelListDriverName );
      }

    }

    DebugOutput.println( "model name = " + modelName, 5 );
    return modelName;
  }

  /**
   * Store the model name in the model list xml file TODO: Implement
   */
  public boolean setModelName( String DriverName, String ModelName )
  {
    // TODO: not implemented, think about how to add the data to the
    // modelList.xml
    return false;
  }

} // ModelFinder class
