/*
 * Fetches records through NumProtocolSupport URLs, reads each response as UTF-8, and parses it
 * with CustodianJsonService. Any fetch or parse error is logged and returned as an empty Optional,
 * which callers treat as no access.
 */
package uk.melromex.custodian;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import lombok.NonNull;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.melromex.custodian.core.CustodianJsonService;
import uk.melromex.custodian.core.CustodianRecord;
import uk.melromex.custodian.core.InvalidJsonCustodianRecordException;
import uk.melromex.custodian.core.InvalidJsonPermissionRecordException;
import uk.melromex.custodian.core.Permission;
import uk.melromex.net.NumProtocolSupport;

public class DefaultRecordRetriever implements CustodianRecordRetriever{

	private static final Logger log = LogManager.getLogger(DefaultRecordRetriever.class);
	private final CustodianJsonService jsonService;

	public DefaultRecordRetriever() {
		// Protocol support is initialised before this instance builds any URL.
		NumProtocolSupport.init();
		this.jsonService = new CustodianJsonService();
	}

	@Override
	public Optional<CustodianRecord> getCustodianRecord(@NonNull String baseDomain) {
		try {
			// For base domain "a.com", the address is "a.com:4".
			URL url = NumProtocolSupport.toUrl(baseDomain + ":" + CustodianModuleServices.CUSTODIAN_MODULE_ID);
			String json = IOUtils.toString(url, StandardCharsets.UTF_8);
			if (json != null) {
				return Optional.of(jsonService.fromJson(json));
			}
		} catch (IOException | InvalidJsonCustodianRecordException e) {
			log.info(String.format("Cannot retrieve Custodian record for %s", baseDomain), e);
		}
		return Optional.empty();
	}

	@Override
	public Optional<Permission> getPermissionRecord(@NonNull String branch) {
		try {
			// The branch string is already a full address such as "a.com:4/abc".
			URL url = NumProtocolSupport.toUrl(branch);
			String json = IOUtils.toString(url, StandardCharsets.UTF_8);
			if (json != null) {
				return Optional.of(jsonService.fromBranchJson(json));
			}
		} catch (IOException | InvalidJsonPermissionRecordException e) {
			log.info(String.format("Cannot retrieve Custodian record for %s", branch), e);
		}
		return Optional.empty();
	}
}
