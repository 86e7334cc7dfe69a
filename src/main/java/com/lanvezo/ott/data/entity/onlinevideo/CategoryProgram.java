/*
 * Pairs a play status with a nested Category holding a name, path and icon, and a nested Program
 * holding a code, name, icon, length and type. The fields are package-private and exposed only
 * through getters.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class CategoryProgram {

    int playStatus;
    Category category;
    Program program;

    public int getPlayStatus() {
        return playStatus;
    }

    public Category getCategory() {
        return category;
    }

    public Program getProgram() {
        return program;
    }

    /**
     * Inside this file the name Category means this nested class, not the top-level Category class
     * of the package.
     */
    public static class Category {

        String name;
        String path;
        String icon2;

        public String getName() {
            return name;
        }

        public String getIcon2() {
            return icon2;
        }

        public String getPath() {
            return path;
        }
    }

    public static class Program {
        String code;
        String name;
        String icon2;
        int length;
        int type;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getLength() {
            return length;
        }

        public String getIcon2() {
            return icon2;
        }

        public int getType() {
            return type;
        }
    }
}
