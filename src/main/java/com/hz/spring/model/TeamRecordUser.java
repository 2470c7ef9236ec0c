/*
 * Eager singleton with no state: the static instance is built when the class loads, and the
 * private constructor prevents any other.
 */
package com.hz.spring.model;

public class TeamRecordUser {

    private static final TeamRecordUser ourInstance = new TeamRecordUser();

    public static TeamRecordUser getInstance() {
        return ourInstance;
    }

    private TeamRecordUser() {
    }
}
