package com.privavik.eclipse.hibernate.util;

import com.privavik.eclipse.hibernate.Messages;
import com.privavik.eclipse.hibernate.core.HibernateCore;
import com.privavik.eclipse.hibernate.core.HibernateProject;
import com.privavik.eclipse.core.util.Util;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Hibernate knowledge the Spring wizards share: the session factory classes of Spring's Hibernate
 * support, the SQL dialects and the JDBC drivers that suggest them, and the kinds of config file.
 */
public class HibernateUtils {

	private static final String SESSION_FACTORY_2 = "org.springframework.orm.hibernate.LocalSessionFactoryBean"; //$NON-NLS-1$

	private static final String SESSION_FACTORY_3 = "org.springframework.orm.hibernate3.LocalSessionFactoryBean"; //$NON-NLS-1$

	private static final String DIALECTS_2 = "net.sf.hibernate.dialect."; //$NON-NLS-1$

	private static final String DIALECTS_3 = "org.hibernate.dialect."; //$NON-NLS-1$

	/**
	 * Each row: the label, the dialect class of Hibernate 2.1 (null when it has none), that of
	 * Hibernate 3 (null when none), then the JDBC driver classes that suggest the dialect.
	 */
	private static final String[][] DIALECTS = {
			{ "DB2", "DB2Dialect", "DB2Dialect", "com.ibm.db2.jcc.DB2Driver", "COM.ibm.db2.jdbc.app.DB2Driver" }, //$NON-NLS-1$
			{ "DB2 AS/400", "DB2400Dialect", "DB2400Dialect", "com.ibm.as400.access.AS400JDBCDriver" }, //$NON-NLS-1$
			{ "Derby", null, "DerbyDialect", "org.apache.derby.jdbc.EmbeddedDriver", "org.apache.derby.jdbc.ClientDriver" }, //$NON-NLS-1$
			{ "Firebird", "FirebirdDialect", "FirebirdDialect", "org.firebirdsql.jdbc.FBDriver" }, //$NON-NLS-1$
			{ "FrontBase", "FrontBaseDialect", "FrontBaseDialect", "com.frontbase.jdbc.FBJDriver" }, //$NON-NLS-1$
			{ "H2", null, "H2Dialect", "org.h2.Driver" }, //$NON-NLS-1$
			{ "HSQL", "HSQLDialect", "HSQLDialect", "org.hsqldb.jdbcDriver", "org.hsqldb.jdbc.JDBCDriver" }, //$NON-NLS-1$
			{ "Informix", "InformixDialect", "InformixDialect", "com.informix.jdbc.IfxDriver" }, //$NON-NLS-1$
			{ "Ingres", "IngresDialect", "IngresDialect", "com.ingres.jdbc.IngresDriver", "ca.edbc.jdbc.EdbcDriver" }, //$NON-NLS-1$
			{ "Interbase", "InterbaseDialect", "InterbaseDialect", "interbase.interclient.Driver" }, //$NON-NLS-1$
			{ "Mckoi SQL", "MckoiDialect", "MckoiDialect", "com.mckoi.JDBCDriver" }, //$NON-NLS-1$
			{ "MySQL", "MySQLDialect", "MySQLDialect", "com.mysql.jdbc.Driver", "com.mysql.cj.jdbc.Driver", "org.gjt.mm.mysql.Driver" }, //$NON-NLS-1$
			{ "MySQL with InnoDB", null, "MySQLInnoDBDialect" }, //$NON-NLS-1$
			{ "Oracle 9", "Oracle9Dialect", "Oracle9Dialect", "oracle.jdbc.driver.OracleDriver", "oracle.jdbc.OracleDriver" }, //$NON-NLS-1$
			{ "Oracle (any version)", "OracleDialect", "OracleDialect" }, //$NON-NLS-1$
			{ "Pointbase", "PointbaseDialect", "PointbaseDialect", "com.pointbase.jdbc.jdbcUniversalDriver" }, //$NON-NLS-1$
			{ "PostgreSQL", "PostgreSQLDialect", "PostgreSQLDialect", "org.postgresql.Driver" }, //$NON-NLS-1$
			{ "Progress", "ProgressDialect", "ProgressDialect", "com.progress.sql.jdbc.JdbcProgressDriver" }, //$NON-NLS-1$
			{ "SAP DB", "SAPDBDialect", "SAPDBDialect", "com.sap.dbtech.jdbc.DriverSapDB" }, //$NON-NLS-1$
			{ "SQL Server", "SQLServerDialect", "SQLServerDialect", "com.microsoft.sqlserver.jdbc.SQLServerDriver", //$NON-NLS-1$
					"com.microsoft.jdbc.sqlserver.SQLServerDriver", "net.sourceforge.jtds.jdbc.Driver" },
			{ "Sybase", "SybaseDialect", "SybaseDialect", "com.sybase.jdbc3.jdbc.SybDriver", "com.sybase.jdbc2.jdbc.SybDriver" }, //$NON-NLS-1$
			{ "Sybase Anywhere", "SybaseAnywhereDialect", "SybaseAnywhereDialect" }, //$NON-NLS-1$
	};

	private HibernateUtils() {
	}

	private static boolean isHibernate2(String version) {
		return "2.1".equals(version); //$NON-NLS-1$
	}

	/** The dialect class of a row for a version, or null when that version has none. */
	private static String dialectClass(String[] row, String version) {
		String name = isHibernate2(version) ? row[1] : row[2];
		return name == null ? null : (isHibernate2(version) ? DIALECTS_2 : DIALECTS_3) + name;
	}

	/** True for the LocalSessionFactoryBean of Spring's Hibernate 2 or Hibernate 3 support. */
	public static boolean isLocalSessionFactoryBean(String className) {
		return SESSION_FACTORY_2.equals(className) || SESSION_FACTORY_3.equals(className);
	}

	/** The LocalSessionFactoryBean class for the project's Hibernate version. */
	public static String getLocalSessionFactoryClassName(HibernateProject project) {
		return project != null && isHibernate2(project.getVersion()) ? SESSION_FACTORY_2 : SESSION_FACTORY_3;
	}

	/** The labels of the dialects the project's Hibernate version has. */
	public static String[] getHibernateDialects(IProject project) {
		HibernateProject hibernateProject = HibernateCore.getHibernateProject(project);
		String version = hibernateProject == null ? "" : hibernateProject.getVersion(); //$NON-NLS-1$
		List labels = new ArrayList();
		for (int i = 0; i < DIALECTS.length; i++) {
			if (dialectClass(DIALECTS[i], version) != null) {
				labels.add(DIALECTS[i][0]);
			}
		}
		return (String[]) labels.toArray(new String[labels.size()]);
	}

	/** The label of a dialect class; a class the list does not know is its own label. */
	public static String getHibernateDialectLabel(String className, String version) {
		for (int i = 0; i < DIALECTS.length; i++) {
			if (className != null && className.equals(dialectClass(DIALECTS[i], version))) {
				return DIALECTS[i][0];
			}
		}
		return className;
	}

	/** The dialect class of a label for a version; any other text is taken as a class name. */
	public static String getHibernateDialectClassName(String label, String version) {
		for (int i = 0; i < DIALECTS.length; i++) {
			if (DIALECTS[i][0].equals(label) && dialectClass(DIALECTS[i], version) != null) {
				return dialectClass(DIALECTS[i], version);
			}
		}
		return label;
	}

	/** The label of the dialect a JDBC driver class suggests, or null when none is known. */
	public static String resolveDialect(String driverClass) {
		for (int i = 0; i < DIALECTS.length; i++) {
			for (int j = 3; j < DIALECTS[i].length; j++) {
				if (DIALECTS[i][j].equals(Util.trimString(driverClass))) {
					return DIALECTS[i][0];
				}
			}
		}
		return null;
	}

	/** True when the file is XML whose root element is Spring's beans. */
	public static boolean isSpringConfigFile(IFile file) {
		return "beans".equals(getRootElementName(file)); //$NON-NLS-1$
	}

	/**
	 * True when the file is a Hibernate configuration file (root element hibernate-configuration).
	 * 
	 * @param quiet false to tell the user in a dialog when it is not
	 */
	public static boolean validateConfigFile(Shell shell, IFile file, boolean quiet) {
		if ("hibernate-configuration".equals(getRootElementName(file))) { //$NON-NLS-1$
			return true;
		}
		if (!quiet) {
			MessageDialog.openError(shell, Messages.HibernateUtils_title_Invalid_config_file,
					Util.format(Messages.HibernateUtils_error_not_a_config_file, file.getFullPath().toString()));
		}
		return false;
	}

	/** The local name of the file's root element, or null when it cannot be read as XML. */
	private static String getRootElementName(IFile file) {
		final String[] root = new String[1];
		try (InputStream in = file.getContents(true)) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(in, new DefaultHandler() {
				public InputSource resolveEntity(String publicId, String systemId) {
					// the DTD is not needed to read the root element
					return new InputSource(new StringReader("")); //$NON-NLS-1$
				}

				public void startElement(String uri, String localName, String qName, Attributes attributes)
						throws SAXException {
					root[0] = localName;
					throw new SAXException("root element read"); //$NON-NLS-1$
				}
			});
		} catch (Exception e) {
			// the parse stops at the root element, or the file is no XML
		}
		return root[0];
	}
}
