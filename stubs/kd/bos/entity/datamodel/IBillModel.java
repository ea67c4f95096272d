/*
 * Host stand-in: a bill's data model.
 */
package kd.bos.entity.datamodel;

public interface IBillModel extends IDataModel {
}
