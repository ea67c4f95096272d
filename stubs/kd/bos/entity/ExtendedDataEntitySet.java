/*
 * Host stand-in: the target bills of a conversion.
 */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

public class ExtendedDataEntitySet {
    private final List<ExtendedDataEntity> entities = new ArrayList<>();

    public void add(ExtendedDataEntity entity) {
        entities.add(entity);
    }

    public ExtendedDataEntity[] FindByEntityKey(String entityKey) {
        return entities.stream().filter(e -> entityKey.equals(e.getDataEntity().getEntityName()))
                .toArray(ExtendedDataEntity[]::new);
    }
}
