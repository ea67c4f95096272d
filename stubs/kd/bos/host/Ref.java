/*
 * Host stand-in: a stored reference to another record of the in-memory store (entity and id).
 */
package kd.bos.host;

public class Ref {
    public final String entity;
    public final Object id;

    public Ref(String entity, Object id) {
        this.entity = entity;
        this.id = id;
    }

    @Override
    public String toString() {
        return entity + "#" + id;
    }
}
