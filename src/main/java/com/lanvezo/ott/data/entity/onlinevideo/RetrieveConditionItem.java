package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * One choice of a condition: the Name shown and the Code sent.
 */
public class RetrieveConditionItem {

    public String Name;
    public String Code;

    @Override
    public String toString() {
        return "RetrieveConditionItem{" +
                "Name='" + Name + '\'' +
                ", Code='" + Code + '\'' +
                '}';
    }
}
