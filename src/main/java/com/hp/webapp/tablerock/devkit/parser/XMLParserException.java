package com.hp.webapp.tablerock.devkit.parser;

/**
   XMLParserException is thrown by XMLParser as a result of
   errors it encountered while parsing a document.
**/
public class XMLParserException extends Exception
{

   /**
      Constructs an XMLParserException with the
      specified detail message.

      @param msg the detail message
   **/
    public XMLParserException(String msg)
    {
        super(msg);
    }  // end XMLParserException(String)


}  // end XMLParserException
