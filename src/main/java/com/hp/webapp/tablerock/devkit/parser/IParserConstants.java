package com.hp.webapp.tablerock.devkit.parser;

/**
 * IParserConstants
 * Constants shared by the parser handlers.
 */
public interface IParserConstants
{
}
