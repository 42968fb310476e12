/*
 * Holds one custom permission name as a string constant.
 */
package com.meldetor.fyq;

public final class Manifest {
    public static final class permission {
        /**
         * 自定义权限
         */
        public static final String JPUSH_MESSAGE="com.meldetor.fyq.permission.JPUSH_MESSAGE";
    }
}
