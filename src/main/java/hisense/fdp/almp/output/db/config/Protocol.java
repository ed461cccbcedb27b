/*
 * Pairs one VersionItem with the TableConfig list that applies to it; a DbConfig holds a list of
 * these entries.
 */
package hisense.fdp.almp.output.db.config;

import java.util.List;

public class Protocol {

	/**
	 * Protocol and version key/value pairs that identify which data these tables belong to.
	 */
	private VersionItem versionItem;

	private List<TableConfig> tables;

	@Override
	public String toString() {
		return "XmlSingleProtocol{" + ", versionItem=" + versionItem + ", tables=" + tables + '}';
	}

	public VersionItem getVersionItem() {
		return versionItem;
	}

	public void setVersionItem(VersionItem versionItem) {
		this.versionItem = versionItem;
	}

	public List<TableConfig> getTables() {
		return tables;
	}

	public void setTables(List<TableConfig> tables) {
		this.tables = tables;
	}
}
