package com.landaRen.support.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** A WHERE clause whose values are bound as parameters. */
public class WhereBuilder {

    private final StringBuilder clause = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append(clause.length() == 0 ? null : "AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return append(clause.length() == 0 ? null : "OR", column, op, value);
    }

    /** Adds raw SQL as it is. */
    public WhereBuilder expr(String sql) {
        clause.append(' ').append(sql);
        return this;
    }

    private WhereBuilder append(String joint, String column, String op, Object value) {
        if (joint != null) clause.append(' ').append(joint).append(' ');
        clause.append('"').append(column).append('"');
        if (value == null && ("=".equals(op) || "!=".equals(op) || "<>".equals(op))) {
            clause.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            clause.append(' ').append(op).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
        }
        return this;
    }

    public int getWhereItemSize() {
        return args.size();
    }

    public String toSql() {
        return clause.toString().trim();
    }

    public String[] getArgs() {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) out[i] = String.valueOf(args.get(i));
        return out;
    }
}
