/*
 * Converts custodian records and branch permission records to and from JSON with one shared
 * Jackson ObjectMapper. A parse failure becomes a module exception carrying the raw JSON text, and
 * a write failure becomes one carrying the object's toString text. The raw JSON and parsed objects
 * are logged at debug level.
 */
package uk.melromex.custodian.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CustodianJsonService {

	private static final Logger log = LogManager.getLogger(CustodianJsonService.class);
	/**
	 * Shared by every instance and call; only readValue and writeValueAsString are used after
	 * construction.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	public CustodianRecord fromJson(@NonNull String json) throws InvalidJsonCustodianRecordException {
		try{
			log.debug("json: {}", json);
			CustodianRecord custodianRecord = mapper.readValue(json, CustodianRecord.class);
			log.debug("custodian: {}", custodianRecord);
			return custodianRecord;
		} catch (JsonProcessingException e) {
			log.debug("Error processing this json record.", e);
			// The exception message is the raw JSON; the Jackson cause is only logged, not
			// chained.
			throw new InvalidJsonCustodianRecordException(json);
		}
	}

	public Permission fromBranchJson(@NonNull String json) throws InvalidJsonCustodianRecordException {
		try{
			log.debug("json: {}", json);
			Permission permission = mapper.readValue(json, Permission.class);
			log.debug("permission: {}", permission);
			return permission;
		} catch (JsonProcessingException e) {
			log.debug("Error processing this json record.", e);
			// Branch JSON maps directly to a Permission, so a branch record is a bare set of
			// permissions with no custodian hash.
			throw new InvalidJsonPermissionRecordException(json);
		}
	}

	public String toJson(@NonNull CustodianRecord custodianRecord)  {
		try{
			log.debug("custodian: {}", custodianRecord);
			String json = mapper.writeValueAsString(custodianRecord);
			log.debug("json: {}", json);
			return json;
		} catch (JsonProcessingException e) {
			log.error("Error processing this custodian record.", e);
			// The exception message is the record's toString output produced by Lombok.
			throw new InvalidCustodianRecordException(custodianRecord.toString());
		}

	}

	public String toBranchJson(@NonNull Permission permission)  {
		try{
			log.debug("permission: {}", permission);
			String json = mapper.writeValueAsString(permission);
			log.debug("json: {}", json);
			return json;
		} catch (JsonProcessingException e) {
			log.error("Error processing this permission record.", e);
			throw new InvalidPermissionException(permission.toString());
		}
	}
}
