// Stand-in for io.realm.FieldAttribute (Realm Java): field attributes named in schema migrations.
package io.realm;

public enum FieldAttribute {
    /**
     * Only PRIMARY_KEY exists here; Realm also has INDEXED and REQUIRED.
     */
    PRIMARY_KEY
}
