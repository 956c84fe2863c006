package com.hp.webapp.tablerock.devkit;

/**
 * IConstants
 * Constants shared by the devkit's start classes.
 */
public interface IConstants
{
}
