/*
 * TMC platform replacement: the status of a direct-connect result.
 */
package kd.tmc.fbp.service.ebservice.data;

public enum EBResultStatusCode {
    SUCCESS, ERROR
}
